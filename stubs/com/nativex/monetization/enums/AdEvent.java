// Stand-in for the NativeX SDK (not served by any registry here).
package com.nativex.monetization.enums;

public enum AdEvent {
    DISMISSED
}
