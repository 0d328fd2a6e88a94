/*
 * Shared by the full-screen and native ads, so either can be released through destroy.
 */
package org.ralnovex.ads;

public interface Ad {

    void destroy();
}
