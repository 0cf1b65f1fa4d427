// Stand-in for miuix's material spec (package material), which no registry serves: the description of a
// material a container may take; the containers of this build apply none.
package material;

public class MaterialSpec {
}
