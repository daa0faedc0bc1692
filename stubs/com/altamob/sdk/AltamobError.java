// Stand-in for the Altamob SDK (com.altamob.sdk)'s AltamobError: the error of a failed load.
package com.altamob.sdk;

public class AltamobError {
}
