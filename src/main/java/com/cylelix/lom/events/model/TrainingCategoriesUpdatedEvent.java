/*
 * Marker event with no fields; CustomHomeFragment reacts by running its pre-display home callback
 * again.
 */
package com.cylelix.lom.events.model;

public class TrainingCategoriesUpdatedEvent {

    public TrainingCategoriesUpdatedEvent() {

    }

}
