// Stand-in for Umeng update's UpdateResponse: details of an available new version (the stand-in never reports one).
package com.umeng.update;

/**
 * Empty here, while Umeng's UpdateResponse carries the new version's details.
 */
public class UpdateResponse {
}
