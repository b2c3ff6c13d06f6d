// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

record View(Slots top, Human player) implements InventoryView {
    @Override public Inventory getTopInventory() { return top; }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public Component title() { return top.title(); }
}
