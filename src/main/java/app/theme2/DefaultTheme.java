/*
 * Concrete scheme that keeps every default of BaseScheme unchanged.
 */
package app.theme2;

class DefaultTheme extends BaseScheme {

}
