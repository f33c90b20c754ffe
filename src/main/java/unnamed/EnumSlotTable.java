/*
 * Keeps one Slot per SlotKey constant in an array indexed by ordinal, plus a nullable enabled
 * flag.
 */
package unnamed;

import java.io.Serializable;

public abstract class EnumSlotTable implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final int slotCount = SlotKey.values().length;
  public final Slot[] slots = new Slot[slotCount];
  public Boolean enabled = null;

  public Slot getSlot(SlotKey slotName) {
    // Returns null until the slot for that key has been assigned.
    return slots[slotName.ordinal()];
  }

  public Boolean getEnabled() {
    return enabled;
  }

}
