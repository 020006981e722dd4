// Stand-in for the Discreet App Rate library's themes.
package fr.nicolaspomepuy.discreetapprate;

public enum AppRateTheme {
    DARK, LIGHT
}
