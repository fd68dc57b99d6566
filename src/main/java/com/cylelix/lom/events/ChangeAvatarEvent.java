package com.cylelix.lom.events;

/**
 * The learner asked to pick a new avatar image.
 */
public class ChangeAvatarEvent {
}
