/*
 * Empty class with no members; nothing in it runs.
 */
package com.norbemex.app;

public class LintExcept {
}
