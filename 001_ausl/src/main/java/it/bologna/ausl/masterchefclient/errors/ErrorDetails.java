package it.bologna.ausl.masterchefclient.errors;

/**
 * Marker interface with no methods; implementing classes define their own details.
 */
public interface ErrorDetails {

    // I dettagli dovranno essere implementati dalle classi che istanziamo in modo opportuno

}
