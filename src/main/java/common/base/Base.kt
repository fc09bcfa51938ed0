/*
 * An empty sealed type; any subclass must be in the same package and module.
 */
package common.base

sealed class Base
