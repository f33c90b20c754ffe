/*
 * Tracks an integer camera mode and a two-way pairing of camera ids built from the
 * concurrent-camera id sets. The pairing is built once in the constructor. lookup then returns a
 * camera's partner only if that partner appears among mActiveConcurrentCameraInfos. setValue
 * notifies every registered listener with the old and new mode before storing the new one, and
 * leaving mode 2 empties the active list.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CameraCoordinator implements Callback {
    public int mMode;
    /**
     * Listeners are only ever added; one registered twice is called twice.
     */
    public final List<Callback.Listener> mListeners;
    public final CameraManagerAccess mCameraCoordinator;
    /**
     * Each id maps to the ids it was paired with, so a partner appears once more for every set
     * that repeats the pair.
     */
    public final Map<String, List<String>> mCameraIdMap;
    public Set<Set<String>> mConcurrentCameraIdsSet;
    public List<CameraInfoRef> mActiveConcurrentCameraInfos;

    public CameraCoordinator(CameraManagerAccess cameraCoordinator) {
        this.mMode = 0;
        this.mCameraCoordinator = cameraCoordinator;
        this.mCameraIdMap = new HashMap<>();
        this.mConcurrentCameraIdsSet = new HashSet<>();
        this.mListeners = new ArrayList<>();
        this.mActiveConcurrentCameraInfos = new ArrayList<>();
        // Must run after the collections above exist, since it fills mCameraIdMap.
        this.loadConcurrentCameraIds();
    }

    @Override
    public void setListener(Callback.Listener listener) {
        this.mListeners.add(listener);
    }

    // Returns the paired camera id that belongs to an active concurrent camera.
    @Override
    public String lookup(String cameraId) {
        if (!this.mCameraIdMap.containsKey(cameraId)) {
            return null;
        }
        // Example: with "0" mapped to ["1"], lookup("0") returns "1" only when an active info
        // reports camera id "1", and null otherwise.
        for (String id : this.mCameraIdMap.get(cameraId)) {
            for (CameraInfoRef cameraInfo : this.mActiveConcurrentCameraInfos) {
                if (id.equals(CameraInfoAdapter.from(cameraInfo).getCameraId())) {
                    return id;
                }
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return this.mMode;
    }

    @Override
    public void setValue(int mode) {
        // Listeners read the old mode from mMode because the new one is assigned only at the end;
        // setting the current mode notifies nobody.
        if (mode != this.mMode) {
            for (Callback.Listener listener : this.mListeners) {
                listener.onChanged(this.mMode, mode);
            }
        }

        if (this.mMode == 2 && mode != 2) {
            this.mActiveConcurrentCameraInfos.clear();
        }

        this.mMode = mode;
    }

    public final void loadConcurrentCameraIds() {
        try {
            this.mConcurrentCameraIdsSet = this.mCameraCoordinator.getConcurrentCameraIds();
        } catch (CameraAccessExceptionCompat e) {
            // The empty set from the constructor stays, so the map stays empty and lookup returns
            // null for every id.
            CameraLog.error("Camera2CameraCoordinator", "Failed to get concurrent camera ids");
        }

        // Pair the first two ids of each concurrent set with each other.
        for (Set<String> cameraIdSet : this.mConcurrentCameraIdsSet) {
            List<String> cameraIdList = new ArrayList<>(cameraIdSet);
            // Only the first two ids in the set's iteration order are paired, and any further id
            // gets no entry. Example: {"0","1"} yields "0"→["1"] and "1"→["0"].
            if (cameraIdList.size() >= 2) {
                String firstId = cameraIdList.get(0);
                String secondId = cameraIdList.get(1);
                if (!this.mCameraIdMap.containsKey(firstId)) {
                    this.mCameraIdMap.put(firstId, new ArrayList<>());
                }

                if (!this.mCameraIdMap.containsKey(secondId)) {
                    this.mCameraIdMap.put(secondId, new ArrayList<>());
                }

                this.mCameraIdMap.get(cameraIdList.get(0)).add(cameraIdList.get(1));
                this.mCameraIdMap.get(cameraIdList.get(1)).add(cameraIdList.get(0));
            }
        }

    }
}
