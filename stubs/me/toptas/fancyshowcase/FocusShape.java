// Stand-in for FancyShowCaseView's focus shapes (stored only, see README).
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
