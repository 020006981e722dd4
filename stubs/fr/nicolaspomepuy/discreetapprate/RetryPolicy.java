// Stand-in for the Discreet App Rate library's retry policies: how the interval between shows grows.
package fr.nicolaspomepuy.discreetapprate;

public enum RetryPolicy {
    NONE, INCREMENTAL, EXPONENTIAL
}
