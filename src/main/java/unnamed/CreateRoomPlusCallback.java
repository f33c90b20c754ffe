/*
 * Callback that hands a CreateRoomPlusActivity to its implementer.
 */
package unnamed;

import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity;

public interface CreateRoomPlusCallback {

    void onCreateRoomActivity(CreateRoomPlusActivity createRoomPlusActivity);
}
