package com.bm.library;

// Stand-in for the PhotoView library's Info (where a view sits, for its animations); this stand-in's
// animations are immediate and need nothing from it.
public class Info {
}
