// Stand-in for the Altamob SDK (com.altamob.sdk)'s listener b_2 (name as the code writes it): the
// callbacks of a d loader, each with the placement id.
package com.altamob.sdk;

import java.util.List;

public interface b_2 {
    // Loaded.
    void a(List<a_2> ads, String placementId);

    // Failed.
    void a(AltamobError error, String placementId);

    // Clicked.
    void a(a_2 ad, String placementId);

    // Shown.
    void b(a_2 ad, String placementId);
}
