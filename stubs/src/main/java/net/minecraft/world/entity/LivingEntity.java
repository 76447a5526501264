// Stand-in for the server's internal living entity, which TrainBot reaches by reflection: the hand in use.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;

public class LivingEntity {
    private InteractionHand using;

    public boolean isUsingItem() { return using != null; }
    public InteractionHand getUsedItemHand() { return using; }
    public void startUsingItem(InteractionHand hand) { using = hand; }
    public void stopUsingItem() { using = null; }
}
