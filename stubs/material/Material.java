// Stand-in for miuix's material type (package material), which no registry serves: a material a container
// may take; the containers of this build apply none.
package material;

public class Material {
}
