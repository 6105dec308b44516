// Stand-in for a library service registry: only the members this app calls.
package service;

import java.util.HashMap;
import java.util.LinkedList;

import kotlinx.coroutines.scheduling.ItemHandler;

public class ServiceHelper {
    public final HashMap<String, LinkedList<Object>> registry = new HashMap<>();

    public static void deliverAll(LinkedList<?> list, ItemHandler task) {
        for (Object item : list) task.handle(item);
    }
}
