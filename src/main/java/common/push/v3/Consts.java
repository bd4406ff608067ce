package common.push.v3;

/**
 * Base of the extensions' constants; the push library itself keeps its keys inline.
 */
public class Consts {
}
