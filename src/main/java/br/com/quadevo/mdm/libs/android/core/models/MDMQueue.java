/*
 * Keeps queued items in a list ordered by date, oldest first.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MDMQueue implements Serializable
{
    private static final long serialVersionUID = 2729809258913735931L;

    private List<MDMQueueData> data;

    /**
     * Creates an empty list on first use, and again after setData(null), so callers never receive
     * null.
     */
    public List<MDMQueueData> getData()
    {
        if (data == null)
        {
            data = new ArrayList<>();
        }

        return this.data;
    }

    public void setData(List<MDMQueueData> data)
    {
        this.data = data;
    }

    /**
     * Re-sorts the whole list after each add so order holds whatever order items arrive in; the
     * sort is stable, so equal dates keep insertion order.
     */
    public void addData(MDMQueueData item)
    {
        getData().add(item);
        Collections.sort(getData(), new Comparator<MDMQueueData>() {

            @Override
            public int compare(MDMQueueData a, MDMQueueData b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
    }

    /**
     * Prints the field directly, so it shows null if getData was never called.
     */
    @Override
    public String toString() {
        return "MDMQueue{" +
                "data=" + data +
                '}';
    }
}
