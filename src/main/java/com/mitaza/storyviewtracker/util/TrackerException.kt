/*
 * An unchecked exception for the tracker, carrying only a message.
 */
package com.mitaza.storyviewtracker.util

class TrackerException(message: String) : RuntimeException(message)
