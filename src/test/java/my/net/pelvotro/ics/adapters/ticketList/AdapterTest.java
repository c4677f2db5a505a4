/*
 * Checks Adapter's loading row. With setLoading(true), a one-task list reports one extra row of
 * view type 1 at its end, and setLoading(false) leaves the caller's list with its original
 * content. An empty list never gets a loading row.
 */
package my.net.pelvotro.ics.adapters.ticketList;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.entities.Task;

public class AdapterTest extends AppTestCase {
    @Test
    public void loadingRowIsAddedAndRemovedAtTheEndOfAList() {
        Task task = new Task();
        task.setUuid("t-1");
        List<Task> tasks = new ArrayList<>(List.of(task));
        Adapter adapter = new Adapter(tasks);

        adapter.setLoading(true);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(1));
        adapter.setLoading(false);
        // The list passed to the constructor ends equal to its starting content, so nothing added
        // for the loading row remains in it.
        assertEquals(List.of(task), tasks);
    }

    @Test
    public void emptyListGetsNoLoadingRow() {
        Adapter adapter = new Adapter(new ArrayList<>());
        adapter.setLoading(true);
        // Loading on an empty list still counts zero rows, and turning it off leaves zero.
        assertEquals(0, adapter.getItemCount());
        adapter.setLoading(false);
        assertEquals(0, adapter.getItemCount());
    }
}
