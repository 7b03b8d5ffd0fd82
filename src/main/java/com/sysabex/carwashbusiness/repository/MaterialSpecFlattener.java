/*
 * Mapping step of the material-spec request that turns a list of spec groups into one flat list in
 * which the first spec of each non-empty group carries the subtitle flag.
 */
package com.sysabex.carwashbusiness.repository;

import kotlin.collections.CollectionsKt;

import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.MaterialSpecJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tags every spec with the service name of its group and flattens all groups into one list.
 */
final class MaterialSpecFlattener<T, R> implements io.reactivex.functions.Function<T, R> {

	public static final MaterialSpecFlattener INSTANCE;

	@Override
	public Object apply(Object input) {
		return flattenSpecs((List) input);
	}

	/**
	 * Groups keep their order, as do the specs within a group. For groups A with 2 specs, B with
	 * none and C with 1, the result has 3 entries, and the first of A and the only one of C get
	 * setSubTitle(true). An empty input gives an empty list.
	 */
	public final ArrayList<MaterialSpec> flattenSpecs(List<MaterialSpecJson> jsonList) {
		ArrayList flatList = new ArrayList<MaterialSpec>();

		for (MaterialSpecJson specsJson : jsonList) {

			List<MaterialSpec> specs = specsJson.getSpecInfoList();
			for (MaterialSpec spec : specs)	{
				spec.setServiceName(specsJson.getServiceName());
			}

			if (!specs.isEmpty()) {
				((MaterialSpec) CollectionsKt.first((List) specsJson.getSpecInfoList())).setSubTitle(true);
			}
			flatList.addAll((Collection) specsJson.getSpecInfoList());
		}

		return flatList;
	}

	MaterialSpecFlattener() {

	}


	static {
		MaterialSpecFlattener flattener = new MaterialSpecFlattener();
		INSTANCE = flattener;
	}
}
