// Stand-in for Minecraft's FoodData (net.minecraft.world.food): a player's hunger.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
}
