/*
 * Drives a JavaFX view with three parts: a table with one row per parameter, a line chart of the
 * selected parameter's history, and a detail table with one row per recorded step of that
 * parameter. newAgent registers a Displayed under an id, and update appends readings to it on the
 * FX thread. The table's selection listener calls showGraph, which either rebuilds the chart and
 * the details for a newly selected row or appends only the points recorded since
 * lastDisplayedIndex. switchView toggles between charting values and criticities. A single shared
 * instance is reached through getInstance and setInstance.
 */
package melmeRio.ihm;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.WritableImage;

public class VisualizationController implements IhmListener {

	@FXML
	private TableView<Displayed> agents;

	@FXML
	private TableView<DetailDisplayed> details;

	@FXML
	private TableColumn<Displayed, String> name;

	@FXML
	private TableColumn<Displayed, String> value;

	@FXML
	private TableColumn<Displayed, String> delta;

	@FXML
	private TableColumn<Displayed, String> trust;

	@FXML
	private TableColumn<Displayed, String> influence;

	@FXML
	private TableColumn<Displayed, String> message;

	@FXML
	private TableColumn<DetailDisplayed, String> step;

	@FXML
	private TableColumn<DetailDisplayed, String> detailValue;

	@FXML
	private TableColumn<DetailDisplayed, String> detailDelta;

	@FXML
	private TableColumn<DetailDisplayed, String> detailTrust;

	@FXML
	private TableColumn<DetailDisplayed, String> detailInfluence;

	@FXML
	private TableColumn<DetailDisplayed, String> sensibility;

	@FXML
	private TableColumn<DetailDisplayed, String> detailMessage;

	@FXML
	private LineChart<Number, Number> lineChart;

	/**
	 * Rows of the agents table, in the order newAgent received them.
	 */
	private ObservableList<Displayed> observables;

	/**
	 * One row per recorded step of lastDisplayed.
	 */
	private ObservableList<DetailDisplayed> detailObservable;

	/**
	 * Lets update find a row by the id given to newAgent.
	 */
	private HashMap<Integer, Displayed> allDisplayed;

	/**
	 * Count of points of lastDisplayed already in the chart and the detail table; incremental
	 * passes start at this index.
	 */
	private int lastDisplayedIndex = 0;

	/**
	 * The row charted last; null forces showGraph to rebuild.
	 */
	private Displayed lastDisplayed = null;

	@SuppressWarnings("unused")
	private ObservableList<Displayed> lastDisplayeds = null;

	/**
	 * true charts values, false charts criticities.
	 */
	private boolean showValueEvolution = true;

	private static VisualizationController unique;

	public synchronized static VisualizationController getInstance() {
		if (unique == null) {
			unique = new VisualizationController();
		}
		return unique;
	}

	public synchronized static void setInstance(final VisualizationController loaded) {
		unique = loaded;
	}

	public VisualizationController() {
		this.observables = FXCollections.observableArrayList();
		this.detailObservable = FXCollections.observableArrayList();
		this.allDisplayed = new HashMap<Integer, Displayed>();
	}

	@FXML
	private void initialize() {
		this.lineChart.getXAxis().setLabel("Number of adjustments");
		this.lineChart.getYAxis().setLabel("Value");
		this.lineChart.getXAxis().setAutoRanging(true);
		this.lineChart.getYAxis().setAutoRanging(true);
		// With animation off, appended points appear at once.
		this.lineChart.setAnimated(false);

		// Each factory calls the row's getter again whenever the cell refreshes, so it picks up
		// the latest reading.
		this.name.setCellValueFactory(cellData -> cellData.getValue().getParameterName());

		this.value.setCellValueFactory(cellData -> cellData.getValue().getValue());

		this.delta.setCellValueFactory(cellData -> cellData.getValue().getDelta());

		this.trust.setCellValueFactory(cellData -> cellData.getValue().getTrust());

		this.influence.setCellValueFactory(cellData -> cellData.getValue().getCriticity());

		this.message.setCellValueFactory(cellData -> cellData.getValue().getLastMessage());

		this.step.setCellValueFactory(cellData -> cellData.getValue().getStep());

		this.detailValue.setCellValueFactory(cellData -> cellData.getValue().getValue());

		this.detailDelta.setCellValueFactory(cellData -> cellData.getValue().getDelta());

		this.detailTrust.setCellValueFactory(cellData -> cellData.getValue().getTrust());

		this.detailInfluence.setCellValueFactory(cellData -> cellData.getValue().getCriticity());

		this.sensibility.setCellValueFactory(cellData -> cellData.getValue().getSensibility());

		this.detailMessage.setCellValueFactory(cellData -> cellData.getValue().getMessage());

		this.details.setItems(this.detailObservable);

		// newValue is null when the selection is cleared, and showGraph ignores that case.
		this.agents.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> this.showGraph(newValue));
	}

	/**
	 * @return the rows of the agents table
	 */
	public ObservableList<Displayed> getObservables() {
		return this.observables;
	}

	/**
	 * @return the detailObservable
	 */
	public ObservableList<DetailDisplayed> getDetailObservable() {
		return this.detailObservable;
	}

	/**
	 * @param detailObservable
	 *            the detailObservable to set
	 */
	public void setDetailObservable(final ObservableList<DetailDisplayed> detailObservable) {
		this.detailObservable = detailObservable;
	}

	/**
	 * For a row other than lastDisplayed, it clears the chart, draws every point and rebuilds the
	 * details. For the same row, it adds only the new points. For example, with 5 points shown and
	 * 7 values recorded, it adds x=5 and x=6 plus 2 detail rows, then sets lastDisplayedIndex to
	 * 7.
	 */
	private void showGraph(final Displayed d) {
		int size;
		if (d != null) {
			if (!d.equals(this.lastDisplayed)) {
				this.lineChart.getData().clear();
				if (this.showValueEvolution) {
					// Works on a copy, so the point count stays fixed for this pass.
					final ArrayList<Double> values = (ArrayList<Double>) d.getValues().clone();
					final XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
					size = values.size();
					for (int i = 0; i < size; ++i) {
						series.getData().add(new XYChart.Data<>(i, values.get(i)));
					}
					series.setName("Parameter " + d.getParameterName().getValue());
					this.lineChart.getData().add(series);
				} else {
					final ArrayList<Double> values = (ArrayList<Double>) d.getCriticities().clone();
					final XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
					size = values.size();
					for (int i = 0; i < size; ++i) {
						series.getData().add(new XYChart.Data<>(i, values.get(i)));
					}
					series.setName("Influence" + d.getParameterName().getValue());
					this.lineChart.getData().add(series);
				}
				this.lineChart.getYAxis().autosize();
				this.lastDisplayed = d;
				// Set before showDetails(null), which does not read it in the rebuild case.
				this.lastDisplayedIndex = size;
				this.showDetails(null);
			} else {
				if (this.showValueEvolution) {
					final ArrayList<Double> values = (ArrayList<Double>) d.getValues().clone();
					size = values.size();
					if (this.lastDisplayedIndex < size) {
						for (int i = this.lastDisplayedIndex; i < size; ++i) {
							final XYChart.Data<Number, Number> data = new XYChart.Data<>(i, values.get(i));
							// Index 0 is the only series, the one added by the rebuild branch.
							this.lineChart.getData().get(0).getData().add(data);
						}
						this.lineChart.getYAxis().autosize();
						// Must run before lastDisplayedIndex is raised, because showDetails starts
						// its rows at the old index.
						this.showDetails(d);
						this.lastDisplayedIndex = size;
					}
				} else {
					final ArrayList<Double> values = (ArrayList<Double>) d.getCriticities().clone();
					size = values.size();
					if (this.lastDisplayedIndex < size) {
						for (int i = this.lastDisplayedIndex; i < size; ++i) {
							final XYChart.Data<Number, Number> data = new XYChart.Data<>(i, values.get(i));
							this.lineChart.getData().get(0).getData().add(data);
						}
						this.lineChart.getYAxis().autosize();
						this.showDetails(d);
						this.lastDisplayedIndex = size;
					}
				}
			}
		}
	}

	/**
	 * With null, it rebuilds all rows from lastDisplayed, which must already be set. With a row,
	 * it appends rows from lastDisplayedIndex up to the current number of values.
	 */
	private void showDetails(final Displayed d) {
		if (d == null) {
			// Rebuild all details of the last displayed parameter
			this.detailObservable.clear();
			for (int i = 0, size = this.lastDisplayed.getValues().size(); i < size; ++i) {
				this.detailObservable.add(new DetailDisplayed(this.lastDisplayed, i));
			}
		} else {
			// Add new ones
			for (int i = this.lastDisplayedIndex, size = d.getValues().size(); i < size; ++i) {
				this.detailObservable.add(new DetailDisplayed(d, i));
			}
		}
	}

	public void switchView() {
		this.showValueEvolution = !this.showValueEvolution;
		final Displayed d = this.agents.getSelectionModel().getSelectedItem();
		if (d != null) {
			// Clearing lastDisplayed makes showGraph take its rebuild branch, which replaces the
			// series with the other kind.
			this.lastDisplayed = null;
			this.showGraph(d);
		}
	}

	/**
	 * Builds an off-screen chart with one value series for each parameter, whatever the current
	 * view, and returns a snapshot of it. Scene.snapshot must run on the FX thread.
	 */
	public WritableImage getChartImage() {
		final LineChart<Number, Number> allCharts = new LineChart<Number, Number>(new NumberAxis(), new NumberAxis());
		allCharts.setAnimated(true);

		final ObservableList<Displayed> all = this.agents.getSelectionModel().getTableView().getItems();
		for (final Displayed d : all) {
			final ArrayList<Double> values = (ArrayList<Double>) d.getValues().clone();
			final XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
			for (int i = 0, size = values.size(); i < size; ++i) {
				series.getData().add(new XYChart.Data<>(i, values.get(i)));
			}
			series.setName("Parameter " + d.getParameterName().getValue());
			allCharts.getData().add(series);
		}

		final Scene scene = new Scene(allCharts);

		return scene.snapshot(null);
	}

	@Override
	public synchronized void newAgent(final int id, final String parameterName, final String value, final String delta, final String trust, final String criticity, final String sensibility) {
		final Displayed d = new Displayed(parameterName, value, delta, trust, criticity, sensibility);
		this.allDisplayed.put(id, d);
		this.observables.add(d);
		this.agents.setItems(this.observables);
		this.agents.getSelectionModel().selectFirst();
	}

	@Override
	public synchronized void update(final int id, final String value, final String delta, final String trust, final String criticity, final String sensibility, final ArrayList<String> messages) {
		// Readings for an id that newAgent never registered are dropped.
		final Displayed d = this.allDisplayed.get(id);
		if (d != null) {
			this.allDisplayed.put(id, d);

			// update may be called from agent threads: runLater moves the readings onto the FX
			// thread, which alone reads them. Setting the element to itself makes the list fire a
			// change, so the table redraws the row.
			Platform.runLater(() -> {
				d.addValue(value);
				d.addCriticity(criticity);
				d.addSensibility(sensibility);
				d.addDelta(delta);
				d.addTrust(trust);
				d.addMessages(messages);
				// indexOf finds the row through Displayed.equals.
				this.observables.set(this.observables.indexOf(d), d);
			});
		}
	}

	/**
	 * Snapshot of one step, taken as strings when it is constructed; later readings do not change
	 * it.
	 */
	public class DetailDisplayed {
		private StringProperty step;
		private StringProperty value;
		private StringProperty delta;
		private StringProperty trust;
		private StringProperty criticity;
		private StringProperty message;
		private StringProperty sensibility;

		public DetailDisplayed(final Displayed d, final int step) {
			this.step = new SimpleStringProperty(step + "");
			// step must be below the length of every history list; Displayed keeps those lengths
			// equal by adding to each list on every update.
			this.value = new SimpleStringProperty((d.getValues().get(step)) + "");
			this.delta = new SimpleStringProperty((d.getDeltas().get(step)) + "");
			this.trust = new SimpleStringProperty((d.getTrusts().get(step)) + "");
			this.criticity = new SimpleStringProperty((d.getCriticities().get(step)) + "");
			this.sensibility = new SimpleStringProperty((d.getSensibilities().get(step)) + "");
			// The step's message list is shown in list form, for example "[a, b]".
			this.message = new SimpleStringProperty((d.getMessages().get(step).toString()) + "");
		}

		public StringProperty getStep() {
			return this.step;
		}

		public StringProperty getValue() {
			return this.value;
		}

		public StringProperty getDelta() {
			return this.delta;
		}

		public StringProperty getTrust() {
			return this.trust;
		}

		public StringProperty getCriticity() {
			return this.criticity;
		}

		public StringProperty getSensibility() {
			return this.sensibility;
		}

		public StringProperty getMessage() {
			return this.message;
		}

		@Override
		public String toString() {
			// Fields are joined by single spaces in column order.
			return this.step.getValue() + " " + this.value.getValue() + " " + this.delta.getValue() + " " + this.trust.getValue() + " " + this.criticity.getValue() + " " + this.sensibility.getValue() + " " + this.message.getValue();
		}
	}
}
