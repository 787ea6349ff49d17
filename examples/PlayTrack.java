/*
 * Drives one scenario through a fixed sequence of commands from the main thread, and between
 * commands blocks until the callback reports the awaited kind of event. The callback prints each
 * event and puts its kind on a shared queue, and main takes kinds from that queue. So start waits
 * for the track's delete, goTo waits for a fresh create, and stop waits for an update, after which
 * the scenario is released.
 */
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.calvirel.scenarioplayer.TObjectTimeLine;
import org.calvirel.scenarioplayer.TimeMarkerForTObject;
import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.TObjectCUDEvents;
import org.calvirel.scenarioplayer.datamodel.impl.TObjectImpl;
import org.calvirel.scenarioplayer.impl.ScenarioImpl;

/**
 * Plays one track of three fixes through a scenario, then goes to a time inside it, stops and
 * releases the scenario, printing every event that the callback receives.
 */
public class PlayTrack {
    /**
     * Unbounded, so add in the callback never blocks the code that delivers the events.
     */
    static final BlockingQueue<String> kinds = new LinkedBlockingQueue<>();

    public static void main(String[] args) throws InterruptedException {
        long t0 = 1_800_000_000_000L;
        // Fixes some hundred metres and ten seconds apart; 2 Hz processes a play every 500 ms.
        TObjectTimeLine timeLine = new TObjectTimeLine(2.0);
        timeLine.addTimeMarker(new TimeMarkerForTObject(t0, new TObjectImpl(48.3800, -4.4900)),
                new TimeMarkerForTObject(t0 + 10000, new TObjectImpl(48.3830, -4.4860)),
                new TimeMarkerForTObject(t0 + 20000, new TObjectImpl(48.3850, -4.4800)));

        ScenarioImpl scenario = new ScenarioImpl(t0, "PlayTrack");
        scenario.addTimeLine(timeLine);
        scenario.addCallback(new TObjectCUDEvents() {
            public void notifyCreated(TObject object) { print("created", object); }
            public void notifyUpdated(TObject object) { print("updated", object); }
            public void notifyDeleted(TObject object) { print("deleted", object); }
        });
        scenario.setSpeedFactor(5.0);
        scenario.start();
        waitFor("deleted");
        scenario.pause();

        System.out.println("goTo " + (t0 + 5000) + ":");
        scenario.goTo(t0 + 5000);
        waitFor("created");
        System.out.println("stop:");
        scenario.stop();
        waitFor("updated");
        scenario.release();
    }

    static void print(String kind, TObject object) {
        System.out.println(kind + " " + object);
        kinds.add(kind);
    }

    static void waitFor(String kind) throws InterruptedException {
        // take blocks until a kind is queued, and kinds other than the awaited one are dropped, so
        // main waits forever if that kind never comes.
        while (!kinds.take().equals(kind)) {
        }
    }
}
