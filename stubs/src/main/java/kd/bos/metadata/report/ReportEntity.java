// Stand-in for the host's design-metadata report entity.
package kd.bos.metadata.report;

import kd.bos.metadata.entity.MainEntity;

public class ReportEntity extends MainEntity {
}
