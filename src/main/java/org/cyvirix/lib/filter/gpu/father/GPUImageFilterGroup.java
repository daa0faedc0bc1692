package org.cyvirix.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another, in list order, each on the previous one's output. The
 * group's own mix blends the final result with the group's input.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters != null ? filters : new ArrayList<GPUImageFilter>();
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        for (GPUImageFilter filter : filters) {
            filter.run(px, w, h);
        }
    }
}
