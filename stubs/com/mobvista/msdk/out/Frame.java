// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s Frame: a group of campaigns; the stand-in
// loads none.
package com.mobvista.msdk.out;

public class Frame {
}
