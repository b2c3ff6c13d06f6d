// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();
    HumanEntity getPlayer();
    Component title();
}
