/*
 * Receives the privacy-consent result; setPrivacyListener passes true to isAgree.
 */
package com.fenledor.mobile.platform;

public interface ZwPrivacyListener {
    void isAgree(boolean isAgree);
}
