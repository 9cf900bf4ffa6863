// Stand-in for InMobi's request error codes.
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
