/*
 * The file checks of a thumbnail lookup; ThumbStreamOpener keeps one shared instance and checks
 * the file itself, so it holds nothing yet.
 */
package app.thumbnail;

final class ThumbFileChecker {
}
