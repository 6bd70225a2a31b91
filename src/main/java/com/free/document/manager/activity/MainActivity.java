/*
 * The default home screen. The project gives it no design of its own, so it is the classic grid
 * under this name; is_classic_theme chooses between the two names.
 */
package com.free.document.manager.activity;

public class MainActivity extends ClassicHomeActivity {
}
