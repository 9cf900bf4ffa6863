// Stand-in for Millennial Media's request options; the stand-in takes none.
package com.millennialmedia.android;

public class MMRequest {
}
