package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.WBRes;

/**
 * An ordered list of resources, read by position from 0 to getCount() - 1.
 */
public interface ResourceManager {
    int getCount();

    WBRes getRes(int index);
}
