/*
 * Extension checks for whether an Intent's action is in a given list; a null action gives false.
 */
package activity

import android.content.Intent

fun Intent.matchesAction(interestedActions: List<String>): Boolean {
    return action?.let { interestedActions.contains(it) } ?: false
}

fun Intent.isInterestedAction(interestedActions: List<String>): Boolean {
    return matchesAction(interestedActions)
}
