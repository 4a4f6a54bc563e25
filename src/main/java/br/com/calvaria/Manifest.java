/*
 * Holds the app-specific C2D_MESSAGE permission name.
 */
package br.com.calvaria;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.calvaria.escolaexemplo.permission.C2D_MESSAGE";
  }
}
