// Stand-in for Millennial Media's ad type, handed to the RequestListener callbacks.
package com.millennialmedia.android;

public interface MMAd {
}
