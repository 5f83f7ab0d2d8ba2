package dd

/**
 * A container of declarations, such as a class.
 */
interface c_2
