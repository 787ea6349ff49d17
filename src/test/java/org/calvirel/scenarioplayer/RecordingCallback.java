/*
 * Test callback that stores every event so that tests can wait on it and inspect the objects
 * afterwards, and awaitTrue is the polling helper shared by the tests.
 */
package org.calvirel.scenarioplayer;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.TObjectCUDEvents;

/**
 * A caller's callback that records each event's kind and object, in order.
 */
public class RecordingCallback implements TObjectCUDEvents {
    /**
     * Copy-on-write lists let a polling test thread read and iterate them while events are still
     * being appended.
     */
    public final List<String> kinds = new CopyOnWriteArrayList<>();
    public final List<TObject> objects = new CopyOnWriteArrayList<>();

    @Override
    public void notifyCreated(TObject object) {
        record("created", object);
    }

    @Override
    public void notifyUpdated(TObject object) {
        record("updated", object);
    }

    @Override
    public void notifyDeleted(TObject object) {
        record("deleted", object);
    }

    protected void record(String kind, TObject object) {
        // The object is appended before its kind, so once a test sees a kind, the object at the
        // same index is already there.
        objects.add(object);
        kinds.add(kind);
    }

    public TObject last() {
        // Throws when nothing has been recorded yet.
        return objects.get(objects.size() - 1);
    }

    /**
     * Polls until the condition holds, failing after a generous deadline.
     */
    public static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached before the deadline");
            }
            // Checks every 10 ms, and the throw from fail ends the loop after about 20 s.
            Thread.sleep(10);
        }
    }
}
