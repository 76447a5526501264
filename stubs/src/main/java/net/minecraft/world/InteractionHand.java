// Stand-in for the server's internal hand enum, which TrainBot reaches by reflection.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
