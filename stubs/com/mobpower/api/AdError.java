// Stand-in for the Mobpower SDK (com.mobpower.api)'s AdError: the error of a failed load.
package com.mobpower.api;

public class AdError {
}
