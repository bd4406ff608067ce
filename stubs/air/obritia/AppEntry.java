/*
 * Stand-in for the entry activity that the AIR packager generates for the app (air.obritia.AppEntry):
 * the MAIN/LAUNCHER activity that AIR runs the app in.
 */
package air.obritia;

import android.app.Activity;

public class AppEntry extends Activity {
}
