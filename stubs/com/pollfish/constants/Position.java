// Stand-in for the Pollfish SDK (not served by any registry here).
package com.pollfish.constants;

public enum Position {
    BOTTOM_RIGHT
}
