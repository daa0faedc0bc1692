// Stand-in for Facebook Audience Network (com.facebook.ads)'s AdError: the error of a failed load.
package com.facebook.ads;

public class AdError {
}
