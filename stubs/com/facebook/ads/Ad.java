// Stand-in for Facebook Audience Network (com.facebook.ads)'s Ad: what an AdListener reports on.
package com.facebook.ads;

public interface Ad {
}
