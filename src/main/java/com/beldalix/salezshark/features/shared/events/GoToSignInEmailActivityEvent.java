package com.beldalix.salezshark.features.shared.events;

/**
 * Event to go to SignInEmailActivity
 */
public class GoToSignInEmailActivityEvent {
}
