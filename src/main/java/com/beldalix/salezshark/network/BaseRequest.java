/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.beldalix.salezshark.network;

public class BaseRequest {
}
