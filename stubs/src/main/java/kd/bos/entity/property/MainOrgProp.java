// Stand-in for the host's main organisation field of a bill (metadata type "mainorg", a bos_org reference).
package kd.bos.entity.property;

public class MainOrgProp extends BasedataProp {
}
