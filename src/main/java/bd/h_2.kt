package bd

/**
 * Base of the function types; R is the return type.
 */
interface h_2<out R>
