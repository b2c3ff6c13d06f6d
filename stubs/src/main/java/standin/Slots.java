// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An inventory of ItemStacks, with a title when it is a chest; stacks hold up to 64. */
public class Slots implements PlayerInventory {
    private final ItemStack[] items;
    private final Component title;

    public Slots(int size, Component title) {
        items = new ItemStack[size];
        this.title = title;
    }

    Component title() { return title; }

    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
    @Override public void clear() { Arrays.fill(items, null); }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            int amount = add[a].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < items.length && amount > 0; i++) {
                    ItemStack stack = items[i];
                    if (pass == 0 ? stack == null || !stack.isSimilar(add[a]) : stack != null) continue;
                    if (stack == null) {
                        items[i] = stack = add[a].clone();
                        stack.setAmount(0);
                    }
                    int moved = Math.min(amount, 64 - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = add[a].clone();
                rest.setAmount(amount);
                left.put(a, rest);
            }
        }
        return left;
    }

    /** Takes up to amount plain items of the type and tells how many it took. */
    int take(Material type, int amount) {
        int taken = 0;
        for (int i = 0; i < items.length && taken < amount; i++) {
            if (items[i] == null || items[i].getType() != type || items[i].hasItemMeta()) continue;
            int moved = Math.min(amount - taken, items[i].getAmount());
            taken += moved;
            items[i].setAmount(items[i].getAmount() - moved);
            if (items[i].getAmount() == 0) items[i] = null;
        }
        return taken;
    }

    void print(PrintStream out) {
        for (int i = 0; i < items.length; i++) if (items[i] != null) out.println("  " + i + ": " + items[i]);
    }
}
